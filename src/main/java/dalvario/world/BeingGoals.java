/*
 * Keeps a being's goals as a stack whose last element is the current one. act runs only that goal,
 * paced by the goal's own timer or, when it has none, the default timer built in the constructor.
 * Goals leave through addGoal's same-class replacement, curFinished or cancel, and each of these
 * paths calls removed(being) on every goal it drops.
 */
package dalvario.world;

import java.util.Enumeration;
import java.util.Vector;

class BeingGoals {
    /**
     * Scratch list shared by every BeingGoals instance; addGoal clears it before each use.
     */
    private static Vector vAddGoal = new Vector();

    private Being being;
    private Vector goals = new Vector();
    private DiscreteTimer timer;

    public void act() throws WorldError {
        if (goals.size()>0) {
            Goal goal = (Goal)goals.lastElement();
        
            DiscreteTimer t = goal.getTimer(being);
            // A goal without its own timer is paced by this instance's default timer.
            if (t==null) {
                t = timer;
            }

            if (t.ready()) {
                goal.act(being);
            }
        }
    }

    public void addMoveTo(int x, int y, boolean nextTo, boolean intelligent, boolean force) {
        if (!intelligent) {
            addGoal(new GoalMovement(new LineMovement(x, y, nextTo, force)), true);
        } else {
	    addGoal(new GoalMovement(new AStarMovement(x, y, nextTo, force)), true);
        }
    }
    
    public void addGoal(Goal goal, boolean removeSameGoals) {
        if (removeSameGoals) {
            vAddGoal.setSize(0);
            for (Enumeration e=goals.elements(); e.hasMoreElements(); ) {
                Object o = e.nextElement();
                // Classes must match exactly: adding a GoalMovement removes every earlier
                // GoalMovement, whichever movement strategy it wraps, but no subclass instances.
                if (o.getClass().equals(goal.getClass())) {
                    vAddGoal.addElement(o);
                }
            }

            // Matches are collected first and removed in a second loop, so goals is not modified
            // while its Enumeration runs.
            for (Enumeration e=vAddGoal.elements(); e.hasMoreElements(); ) {
                Goal g = (Goal)e.nextElement();
                goals.removeElement(g);
                g.removed(being);
            }
        }

        // The new goal is appended last and so becomes the current one.
        goals.addElement(goal);
        goal.added(being);
    }

    public Goal getCur() {
        if (goals.size() == 0) {
            return null;
        } else {
            return (Goal)goals.lastElement();
        }
    }

    public void cancel() {
        int s = goals.size();
        for (int t=0; t<s; t++) {
            ((Goal)goals.elementAt(t)).removed(being);
        }
        goals.setSize(0);
    }

    /**
     * Only the top goal is dropped, which makes the previous one current again.
     */
    public void curFinished() {
        if (goals.size()>0) {
            ((Goal)goals.lastElement()).removed(being);
            goals.setSize(goals.size()-1);
        }
    }

    public Being getAttackTarget() {
        // Returns the target of the oldest GoalAttack in the stack, which need not be the current
        // goal.
        for (Enumeration e=goals.elements(); e.hasMoreElements(); ) {
            Object o = e.nextElement();
            if (o instanceof GoalAttack) {
                return ((GoalAttack)o).getTarget();
            }
        }

        return null;
    }

    public void setTimerInterval(long ms) {
	timer.setInterval(ms);
    }
        
    BeingGoals(Being being) {
        this.being = being;

	this.timer = new DiscreteTimer(1000L, 100L);
    }
}
