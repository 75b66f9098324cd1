/*
 * Checks AdvManager.evalCondition on arithmetic, comparisons and chains of && and ||. An empty
 * condition counts as true, and division and remainder truncate to integers, as 7/2==3 shows.
 * Names added to enabledKeys resolve to counterMap values, and an enabled name with no counter
 * compares as 0, so atypev.sc<1 holds.
 */
package cn.norrovia.base.adv;

import org.junit.Test;

import static cn.norrovia.base.adv.AdvManager.evalCondition;
import static org.junit.Assert.*;

public class ExpressionOpsTest {

    @Test
    public void conditionsEvaluateOperatorsLeftOperandFirstAndJoinComparisonsInOrder() {
        assertTrue(evalCondition(""));
        assertTrue(evalCondition("5>=3"));
        assertFalse(evalCondition("3>=5"));
        assertTrue(evalCondition("2<3") && evalCondition("3<=3") && evalCondition("2!=3") && evalCondition("4==4"));
        assertFalse(evalCondition("3>4") || evalCondition("3<3") || evalCondition("3!=3"));
        assertTrue(evalCondition("10-4==6"));
        assertTrue(evalCondition("7/2==3"));
        assertTrue(evalCondition("7%4==3"));
        assertTrue(evalCondition("2*3+1==7"));
        assertTrue(evalCondition("1+1==2&&3>2"));
        assertFalse(evalCondition("1<2&&2<1"));
        assertTrue(evalCondition("2<1||1<2"));
        assertFalse(evalCondition("1<2&&1<2&&2<1"));
        assertTrue(evalCondition("2<1||2<1||1<2"));
        // Read left to right, 2<1&&2<1 is false and ||1<2 then makes the whole condition true.
        assertTrue(evalCondition("2<1&&2<1||1<2"));

        AdvManager.enabledKeys.add("tidv_0.cc");
        AdvManager.enabledKeys.add("atypev.sc");
        AdvManager.counterMap.put("tidv_0.cc", 2L);
        assertTrue(evalCondition("atypev.sc<1&&tidv_0.cc==2"));
        assertFalse(evalCondition("tidv_0.cc<2"));
    }
}
