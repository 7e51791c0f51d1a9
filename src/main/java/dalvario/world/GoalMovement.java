/*
 * Each act either finishes the goal on arrival, returning true, or takes one step with the
 * strategy; a refused step also finishes the goal but returns false. It passes no timer of its own
 * to BaseGoal.
 */
package dalvario.world;

/**
 * Moves the being with a MovementStrategy until it arrives or is stopped.
 */
class GoalMovement extends BaseGoal {
    private MovementStrategy strategy;

    public boolean act(Being being) throws WorldError {
        if (strategy.arrived(being)) {
            being.goalFinished();
            return true;
        }
        if (!strategy.step(being.getMap(), being)) {
            being.goalFinished();
            return false;
        }
        return true;
    }

    public boolean dependsOn(Being being) {
        return false;
    }

    GoalMovement(MovementStrategy strategy) {
        super(null);
        this.strategy = strategy;
    }
}
