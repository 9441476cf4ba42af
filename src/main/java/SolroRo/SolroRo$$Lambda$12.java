/*
 * Supplies one shared, stateless ICompletionListener whose isAnswerFinished check is handed to
 * SolroRo._lambda$startIVmeasurementObservableAutoUpdate$5.
 */
package SolroRo;

import melnerix.si.btcommunication.bt.ICompletionListener;

final class SolroRo$$Lambda$12 implements ICompletionListener {
    private static final SolroRo$$Lambda$12 instance;

    private SolroRo$$Lambda$12()
    {}

    static {
        // Created once when the class loads, and lambdaFactory$ always returns this same object.
        instance = new SolroRo$$Lambda$12();
    }

    public static ICompletionListener lambdaFactory$()
    {
        return SolroRo$$Lambda$12.instance;
    }

    @Override
    public boolean isAnswerFinished(String s) {
        return SolroRo._lambda$startIVmeasurementObservableAutoUpdate$5(s);
    }
}
