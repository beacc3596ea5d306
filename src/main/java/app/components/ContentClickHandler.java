/*
 * Each instance runs one of five callbacks, picked by the selector fixed at construction, and
 * every callback works through the shared EntryPointDependenciesImpl container. Selector 0 shows a
 * ContentRequest through the modal content presenter. Selector 2 launches a menu request for a
 * URL, and selector 3 registers an interceptor callback for a finished page. Selector 1 and every
 * other value build a content request handler for a ContentStackViewModel. Those two differ only
 * in the presenter whose show method they pass, content or internal login, and in the boolean
 * flag, true or false.
 */
package app.components;

import app.content.Tab;
import app.content.ContentRequest;
import app.modal.ModalContentPresenter;
import app.stack.ContentStackViewModel;
import tordelor.network.PageFinished;
import kgourl.KgoUrl;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ContentClickHandler implements Function1 {
    public final EntryPointDependenciesImpl container;
    public final int selector;

    public ContentClickHandler(EntryPointDependenciesImpl entryPointDependenciesImpl, int i) {
        this.selector = i;
        this.container = entryPointDependenciesImpl;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.selector;
        EntryPointDependenciesImpl entryPointDependenciesImpl = this.container;
        // Each case casts the argument to the type it expects, so an argument of the wrong type
        // for the selector throws ClassCastException.
        switch (i) {
            case 0:
                ContentRequest contentSubmission = (ContentRequest) obj;
                entryPointDependenciesImpl.getContentPresenter().show(contentSubmission);
                return Unit.INSTANCE;
            case 1:
                ContentStackViewModel contentRequest = (ContentStackViewModel) obj;
                // The handler gets a reference to the content presenter's show, the same call case
                // 0 makes directly, so the requests it raises take the same path as case 0.
                return entryPointDependenciesImpl.createContentRequestHandler(contentRequest, new EntryPointDependenciesImpl.ContentPresenterShowRef(1, entryPointDependenciesImpl.getContentPresenter(), ModalContentPresenter.class, "show", "show(Lmodolabs/tordelor/content/ContentRequest;)V", 0), true);
            case 2:
                KgoUrl kgoUrl = (KgoUrl) obj;
                Tab.Origin kind = Tab.Origin.MENU;
                entryPointDependenciesImpl.launchMenuRequest(kgoUrl);
                return Unit.INSTANCE;
            case 3:
                PageFinished pageFinished = (PageFinished) obj;
                // The container is passed explicitly because this call is a static helper, not a
                // method on the container.
                EntryPointDependenciesKt.launchRegisterInterceptorCallback(entryPointDependenciesImpl, pageFinished);
                return Unit.INSTANCE;
            default:
                ContentStackViewModel contentRequest2 = (ContentStackViewModel) obj;
                // Like case 1, but the requests are routed to the internal login presenter's show,
                // and false is passed instead of true.
                return entryPointDependenciesImpl.createContentRequestHandler(contentRequest2, new EntryPointDependenciesImpl.LoginPresenterShowRef(1, entryPointDependenciesImpl.getInternalLoginPresenter(), ModalContentPresenter.class, "show", "show(Lmodolabs/tordelor/content/ContentRequest;)V", 0), false);
        }
    }
}
