/*
 * An RxJava Function that hands each upstream value, cast to ArrayList, to
 * SolroRo._lambda$getModulesObservable$11 together with the captured SolroRo instance.
 */
package SolroRo;

import io.reactivex.functions.Function;

import java.util.ArrayList;

final class SolroRo$$Lambda$9 implements Function {
    private final SolroRo solroRo;

    private SolroRo$$Lambda$9(SolroRo solroRo) {
        this.solroRo = solroRo;
    }

    public static Function lambdaFactory$(SolroRo solroRo) {
        return new SolroRo$$Lambda$9(solroRo);
    }

    @Override
    public Object apply(Object o) throws Exception {
        // A value that is not an ArrayList throws a ClassCastException before the delegate runs.
        return SolroRo._lambda$getModulesObservable$11(this.solroRo, (ArrayList) o);
    }
}
