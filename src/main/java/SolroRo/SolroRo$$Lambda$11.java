/*
 * Supplies one shared, stateless ICompletionListener whose isAnswerFinished check is handed to
 * SolroRo._lambda$getModulesObservable$9.
 */
package SolroRo;

import melnerix.si.btcommunication.bt.ICompletionListener;

final class SolroRo$$Lambda$11 implements ICompletionListener {
    private static final SolroRo$$Lambda$11 instance;

    private SolroRo$$Lambda$11()
    {}

    static {
        // Created once when the class loads, and lambdaFactory$ always returns this same object.
        instance = new SolroRo$$Lambda$11();
    }

    public static ICompletionListener lambdaFactory$()
    {
        return SolroRo$$Lambda$11.instance;
    }

    @Override
    public boolean isAnswerFinished(String s) {
        return SolroRo._lambda$getModulesObservable$9(s);
    }
}
