/*
 * Wraps a SolroRo instance as an RxJava ObservableOnSubscribe, so that each subscription runs
 * SolroRo._lambda$getLatestIV$0 with that instance and the subscriber's emitter.
 */
package SolroRo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class SolroRo$$Lambda$1 implements ObservableOnSubscribe {
    private final SolroRo solroRo;

    private SolroRo$$Lambda$1(SolroRo solroRo) {
        this.solroRo = solroRo;
    }

    /**
     * Each call builds a new wrapper; nothing is cached between calls.
     */
    public static ObservableOnSubscribe lambdaFactory$(SolroRo solroRo) {
        return new SolroRo$$Lambda$1(solroRo);
    }

    @Override
    public void subscribe(ObservableEmitter observableEmitter) throws Exception
    {
        // Exceptions thrown by the delegate leave subscribe, and RxJava passes them to the
        // subscriber as an error.
        SolroRo._lambda$getLatestIV$0(this.solroRo, observableEmitter);
    }
}
