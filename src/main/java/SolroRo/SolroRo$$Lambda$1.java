package SolroRo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Work starts only on subscription, so each subscriber triggers a separate call with the manager
 * captured here.
 */
final class SolroRo$$Lambda$1 implements ObservableOnSubscribe {
    private final SolroRo_2 arg$1;

    private SolroRo$$Lambda$1(SolroRo_2 solroRo) {
        this.arg$1 = solroRo;
    }

    public static ObservableOnSubscribe lambdaFactory$(SolroRo_2 solroRo) {
        return new SolroRo$$Lambda$1(solroRo);
    }

    @Override
    public void subscribe(ObservableEmitter observableEmitter) throws Exception
    {
        SolroRo_2._lambda$getLatestIV$0(this.arg$1, observableEmitter);
    }
}
