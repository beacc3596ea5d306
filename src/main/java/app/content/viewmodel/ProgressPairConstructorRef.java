package app.content.viewmodel;

/**
 * PairConstructor under the name ContentBinder pairs the toolbar's visibility with the insets by.
 */
public final class ProgressPairConstructorRef {
    public static final PairConstructor PAIR_FACTORY = PairConstructor.INSTANCE;

    private ProgressPairConstructorRef() {
    }
}
