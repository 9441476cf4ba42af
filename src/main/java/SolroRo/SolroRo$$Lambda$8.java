/*
 * Captures a SolroRo instance and a boolean flag, so that each subscription runs
 * SolroRo._lambda$getModulesObservable$10 with both and the emitter.
 */
package SolroRo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class SolroRo$$Lambda$8 implements ObservableOnSubscribe {
    private final SolroRo solroRo;
    /**
     * Passed to the delegate unchanged; its meaning is decided there and not in this class.
     */
    private final boolean fullDownload;

    private SolroRo$$Lambda$8(SolroRo solroRo, boolean fullDownload) {
        this.solroRo = solroRo;
        this.fullDownload = fullDownload;
    }

    /**
     * Each call makes a new wrapper, so observables built with different flags share no state
     * here.
     */
    public static ObservableOnSubscribe lambdaFactory$(SolroRo solroRo, boolean fullDownload) {
        return new SolroRo$$Lambda$8(solroRo, fullDownload);
    }

    @Override
    public void subscribe(ObservableEmitter observableEmitter) throws Exception
    {
        SolroRo._lambda$getModulesObservable$10(this.solroRo, this.fullDownload, observableEmitter);
    }
}
