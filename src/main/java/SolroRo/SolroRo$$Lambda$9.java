package SolroRo;

import io.reactivex.functions.Function;

import java.util.ArrayList;

final class SolroRo$$Lambda$9 implements Function {
    private final SolroRo_2 arg$1;

    private SolroRo$$Lambda$9(SolroRo_2 solroRo) {
        this.arg$1 = solroRo;
    }

    public static Function lambdaFactory$(SolroRo_2 solroRo) {
        return new SolroRo$$Lambda$9(solroRo);
    }

    @Override
    public Object apply(Object o) throws Exception {
        return SolroRo_2._lambda$getModulesObservable$11(this.arg$1, (ArrayList) o);
    }
}
