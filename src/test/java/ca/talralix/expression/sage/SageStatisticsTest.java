package ca.talralix.expression.sage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Audic-Claverie p-values worked out by hand: with r = n2/n1, p(0|x) = 1/(1+r)^(x+1).
 */
public class SageStatisticsTest {

    @Test
    public void librariesOfDifferentSizes() {
        // r = 3: p(0|1) = 1/4^2 = 1/16, alpha = 1/8
        assertEquals(0.125, Statistics.calculateAlpha(1, 0, 100, 300, 4), 0);
        // r = 2: p(0|0) = 1/3, p(1|0) = 2/9, so P(Y >= 2) = 4/9 and alpha = 8/9
        assertEquals(0.889, Statistics.calculateAlpha(0, 2, 100, 200, 3), 0);
    }
}
