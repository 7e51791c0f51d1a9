/*
 * Base for goals holding a fixed timer, possibly null, that getTimer returns whatever the being;
 * added and removed do nothing.
 */
package dalvario.world;

abstract class BaseGoal implements Goal {
    private DiscreteTimer timer;
    public DiscreteTimer getTimer(Being being) { return timer; }

    public void added(Being being) {}
    public void removed(Being being) {}
    public abstract boolean act(Being being) throws WorldError;
    public abstract boolean dependsOn(Being being);


    BaseGoal(DiscreteTimer timer) {
	this.timer = timer;
    }
}
