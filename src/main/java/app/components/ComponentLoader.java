package app.components;

import app.content.ContentRequest;
import app.modal.ModalContentPresenter;
import app.stack.ContentStackViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs the action chosen by selector on its argument. Case 3 builds the handler of a tab's stack,
 * whose log-in pages show in the content presenter's modal dialog; the default puts a content
 * request in the tab in front.
 */
public final class ComponentLoader implements Function1 {
    public final EntryPointDependenciesImpl container;
    public final int selector;

    public ComponentLoader(EntryPointDependenciesImpl entryPointDependenciesImpl, int i) {
        this.selector = i;
        this.container = entryPointDependenciesImpl;
    }

    @Override
    public final Object invoke(Object obj) {
        EntryPointDependenciesImpl entryPointDependenciesImpl = this.container;
        switch (this.selector) {
            case 3:
                ContentStackViewModel contentStack = (ContentStackViewModel) obj;
                return entryPointDependenciesImpl.createContentRequestHandler(contentStack, new EntryPointDependenciesImpl.ContentPresenterShowRef(1, entryPointDependenciesImpl.getContentPresenter(), ModalContentPresenter.class, "show", "show(Lapp/content/ContentRequest;)V", 0), true);
            default:
                // The stack in front keeps what it shows; the request goes on top of it.
                entryPointDependenciesImpl.getContentNavigator().addContentRequestToPipelineAtCurrentIndex((ContentRequest) obj, false);
                return Unit.INSTANCE;
        }
    }
}
