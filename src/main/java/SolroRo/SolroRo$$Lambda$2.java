package SolroRo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class SolroRo$$Lambda$2 implements ObservableOnSubscribe {
    private final SolroRo_2 arg$1;
    /**
     * The list is stored by reference, not copied, so changes made before subscription are what
     * the call sees.
     */
    private final List arg$2;

    private SolroRo$$Lambda$2(SolroRo_2 solroRo, List list)
    {
        this.arg$1 = solroRo;
        this.arg$2 = list;
    }

    public static ObservableOnSubscribe lambdaFactory$(SolroRo_2 solroRo, List list)
    {
        return new SolroRo$$Lambda$2(solroRo, list);
    }

    /**
     * Each subscription reruns the call with the same manager and list.
     */
    @Override
    public void subscribe(ObservableEmitter observableEmitter) throws Exception
    {
        SolroRo_2._lambda$sendMmodulesToInstrument$1(this.arg$1, this.arg$2, observableEmitter);
    }
}
