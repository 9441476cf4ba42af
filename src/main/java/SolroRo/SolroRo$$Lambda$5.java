/*
 * Supplies one shared, stateless ICompletionListener whose isAnswerFinished check is handed to
 * SolroRo._lambda$startIVmeasurement$4.
 */
package SolroRo;

import melnerix.si.btcommunication.bt.ICompletionListener;

final class SolroRo$$Lambda$5 implements ICompletionListener {
    private static final SolroRo$$Lambda$5 instance;

    private SolroRo$$Lambda$5()
    {}

    static {
        // Created once when the class loads, and lambdaFactory$ always returns this same object.
        instance = new SolroRo$$Lambda$5();
    }

    public static ICompletionListener lambdaFactory$()
    {
        return SolroRo$$Lambda$5.instance;
    }

    @Override
    public boolean isAnswerFinished(String s) {
        return SolroRo._lambda$startIVmeasurement$4(s);
    }
}
