package ca.talralix.expression.sage;

/**
 * Statistics of SAGE tag counts.
 */
public class Statistics {

    /**
     * The significance of the difference between one tag's counts in two libraries, by the test
     * of Audic and Claverie (Genome Research 7:986, 1997). With x of the n1 tags of the first
     * library, the chance of y of the n2 tags of the second is, for r = n2 / n1,
     * p(y|x) = r^y (x+y)! / (x! y! (1+r)^(x+y+1)).
     *
     * @return the two-sided p-value 2 min(P(Y <= y), P(Y >= y)), at most 1, rounded to the given
     * number of decimal places; 1 when a library has no tags
     */
    public static double calculateAlpha(int x, int y, int n1, int n2, int decimals) {
        if (n1 <= 0 || n2 <= 0) {
            return 1;
        }
        double r = (double)n2 / n1;
        // log p(k|x), from p(0|x) = (1+r)^-(x+1) and p(k+1|x) = p(k|x) r (x+k+1) / ((k+1)(1+r))
        double logP = -(x + 1) * Math.log1p(r);
        double below = 0; // P(Y < y)
        for (int k = 0; k < y; k++) {
            below += Math.exp(logP);
            logP += Math.log(r * (x + k + 1) / ((k + 1) * (1 + r)));
        }
        double alpha = Math.min(1, 2 * Math.min(below + Math.exp(logP), 1 - below));
        double scale = Math.pow(10, decimals);
        return Math.round(alpha * scale) / scale;
    }
}
