/*
 * The calls a goal answers: a timer pacing act, notices on being added or removed, the act step,
 * and whether it depends on another being.
 */
package dalvario.world;

/**
 * Something a being pursues; BeingGoals lets the current goal act when its timer is ready.
 */
interface Goal {
    DiscreteTimer getTimer(Being being);
    void added(Being being);
    void removed(Being being);
    boolean act(Being being) throws WorldError;
    boolean dependsOn(Being being);
}
