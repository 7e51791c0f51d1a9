/*
 * Each act ends the goal if the target is on another map, queues a movement towards it while it is
 * more than one cell away, or strikes once. A strike resets the attacker's timer to its hit rate,
 * tells the players on the map, applies damage, and on the target's death rewards the attacker and
 * revives the target with its goals cancelled.
 */
package dalvario.world;

import java.util.Enumeration;

/**
 * Walks up to the target and hits it at the being's hit rate until it dies.
 */
class GoalAttack extends BaseGoal {
    private Being target;

    Being getTarget() {
        return target;
    }

    public boolean act(Being being) throws WorldError {
        if (target.map != being.map) {
            being.goalFinished();
            return false;
        }
        // Adjacent includes diagonals: a target 1,1 away is hit, one 2,0 away is walked to first.
        if (Math.abs(target.x-being.x) > 1 || Math.abs(target.y-being.y) > 1) {
            being.addGoal(new GoalMovement(new AStarMovement(target.x, target.y, true, false)), true);
            return true;
        }
        getTimer(being).setInterval(being.values.getHitRate());
        // A negative result is a miss; zero still reads as a hit for 0.
        int dam = being.values.attack(target.values, 0);
        for (Enumeration e = being.world.playersOn(being.map); e.hasMoreElements(); ) {
            ((Player)e.nextElement()).client.noticeAttack(being, target);
        }
        if (dam > 0) {
            target.values.addHP(-dam);
        }
        target.noticeServerSaying(being+(dam < 0 ? " misses you." : " hits you for "+dam+"."));
        target.valuesChanged();
        being.targetChanged(target);
        if (target.values.getHP() <= 0) {
            being.world.server.noticeDeath(being.getRawName());
            being.values.addExp(target.values.calcOverallPower());
            being.valuesChanged();
            target.values.reanimate();
            target.goals.cancel();
            target.noticeServerSaying("You have been killed by "+being+".");
            target.valuesChanged();
            being.goalFinished();
        }
        return true;
    }

    public boolean dependsOn(Being being) {
        return being == target;
    }

    GoalAttack(Being target) {
        // A zero delay makes the first strike ready at once.
        super(new DiscreteTimer(1000L, 0L));
        this.target = target;
    }
}
