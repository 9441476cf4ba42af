package SolroRo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Creating this is inert; each subscription invokes the call again, so repeated subscribers repeat
 * it.
 */
final class SolroRo$$Lambda$4 implements ObservableOnSubscribe {
    private final SolroRo_2 arg$1;

    private SolroRo$$Lambda$4(SolroRo_2 solroRo) {
        this.arg$1 = solroRo;
    }

    public static ObservableOnSubscribe lambdaFactory$(SolroRo_2 solroRo) {
        return new SolroRo$$Lambda$4(solroRo);
    }

    @Override
    public void subscribe(ObservableEmitter observableEmitter) throws Exception
    {
        SolroRo_2._lambda$DisableAutoUpdate$3(this.arg$1, observableEmitter);
    }
}
