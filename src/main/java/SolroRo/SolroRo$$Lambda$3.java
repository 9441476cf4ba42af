/*
 * Wraps a SolroRo instance as an RxJava ObservableOnSubscribe, so that each subscription runs
 * SolroRo._lambda$EnableAutoUpdate$2 with that instance and the emitter.
 */
package SolroRo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class SolroRo$$Lambda$3 implements ObservableOnSubscribe {
    private final SolroRo solroRo;

    private SolroRo$$Lambda$3(SolroRo solroRo) {
        this.solroRo = solroRo;
    }

    /**
     * Each call builds a new wrapper; nothing is cached between calls.
     */
    public static ObservableOnSubscribe lambdaFactory$(SolroRo solroRo) {
        return new SolroRo$$Lambda$3(solroRo);
    }

    @Override
    public void subscribe(ObservableEmitter observableEmitter) throws Exception
    {
        SolroRo._lambda$EnableAutoUpdate$2(this.solroRo, observableEmitter);
    }
}
