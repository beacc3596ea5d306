package app.api;

import android.content.Context;
import android.view.ViewGroup;

import androidx.biometric.BiometricManager;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.biometric.BiometricChecker;
import auth.BiometricPromptRunner;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.flow.Flow;
import okio.FileSystem;
import okio.Okio;
import okio.Path;
import kgo.KgoUrlRegistry;
import lifecycle.ActivityEvent;
import activity.ActivityLifecycleMonitor;
import activity.EnableLocationServiceRequester;
import location.EnableLocationServiceReference;
import location.GetActivityReference;
import location.LocationDependencies;
import location.LocationQuery;
import location.LocationServiceEnabler;
import utils.MessageUtils;
import app.modal.ContentDialogFragment;
import app.login2.BiometricLauncher;
import urlcontent.NativeContentLoader;
import app.urlscheme.PluginHttpUrlSchemeContentRequestHandler;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Runs one of several bodies, chosen by kind, with value cast to the type that body expects. A
 * kind paired with the wrong value type fails with ClassCastException when invoked, not when
 * constructed.
 */
public final class ApiPathBuilder implements Function0 {

    public final int kind;

    public final Object value;

    public ApiPathBuilder(Object obj, int i) {
        this.kind = i;
        this.value = obj;
    }

    @Override
    public final Object invoke() {
        try {
            // Any kind other than 0 through 9 falls to the default branch, which requires value to
            // be a ClassLoaderFileSystem.
            switch (this.kind) {
                case 0: {
                    ApiSequencer sequencer = (ApiSequencer) this.value;
                    return sequencer.locationProvider.observe((LocationQuery) sequencer.locationQuery.getValue(), 300000L);
                }
                case 1: {
                    Context context = ((BiometricChecker) this.value).context;
                    return BiometricManager.from(context);
                }
                case 2: {
                    DialogFragment dialog = (ContentDialogFragment) this.value;
                    ContentDialogFragment.Finder finder = ContentDialogFragment.companion;
                    dialog.dismiss();
                    return Unit.INSTANCE;
                }
                case 3: {
                    // findViewById returns null when the id is absent, and casting null succeeds,
                    // so this branch can return null.
                    Object findViewById = ((ConstraintLayout) this.value)
                            .findViewById(com.pyxismobile.iUSF2.ui.activity.R.id.screen_view_model_custom_view);
                    return (ViewGroup) findViewById;
                }
                case 4: {
                    PluginHttpUrlSchemeContentRequestHandler handler = (PluginHttpUrlSchemeContentRequestHandler) this.value;
                    int order = PluginHttpUrlSchemeContentRequestHandler.DEFAULT_ORDER;
                    return new NativeContentLoader(handler.coroutineScope, handler.resultFunction, handler.requestNativeContent);
                }
                case 5: {
                    String text = (String) this.value;
                    KgoUrlRegistry registry = KgoUrlRegistry.INSTANCE;
                    return text;
                }
                case 6: {
                    LocationDependencies dependencies = (LocationDependencies) this.value;
                    Flow<ActivityEvent> activityResults = dependencies.activityResults;
                    ActivityLifecycleMonitor monitor = dependencies.activityMonitor;
                    GetActivityReference getActivity = new GetActivityReference(1, monitor, ActivityLifecycleMonitor.class, "getActivity",
                            "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
                    EnableLocationServiceRequester requester = new EnableLocationServiceRequester(activityResults, getActivity);
                    EnableLocationServiceReference enableLocationService = new EnableLocationServiceReference(3, requester,
                            EnableLocationServiceRequester.class, "enableLocationService",
                            "enableLocationService(Landroid/location/LocationManager;Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
                            0);
                    ActivityLifecycleMonitor enablerMonitor = dependencies.activityMonitor;
                    return new LocationServiceEnabler(enablerMonitor, enableLocationService);
                }
                case 7: {
                    BiometricLauncher launcher = (BiometricLauncher) this.value;
                    return new BiometricPromptRunner(launcher.context, launcher.coroutineScope, null);
                }
                case 8:
                    MessageUtils.show(((Context) this.value)
                            .getString(com.pyxismobile.iUSF2.ui.activity.R.string.unsupported_scheme_error_description));
                    return Unit.INSTANCE;
                case 9:
                    // Returns value unchanged, only cast to List.
                    return (List) this.value;
                // Builds the resource roots: one per classpath directory and one per jar that
                // carries a manifest.
                default: {
                    // R8 merged okio's ResourceFileSystem roots lambda here. Its loader and system file system
                    // are private, so the loader of okio's FileSystem.RESOURCES and FileSystem.SYSTEM stand in.
                    FileSystem resourceFs = (FileSystem) this.value;
                    ClassLoader classLoader = resourceFs.getClass().getClassLoader();
                    // Only file: URLs become directory roots. Other protocols are skipped, and
                    // jars are picked up later through their manifests.
                    Enumeration<URL> resource = classLoader.getResources("");
                    Iterator<URL> it = Collections.list(resource).iterator();
                    ArrayList<Pair> roots = new ArrayList<>();
                    while (it.hasNext()) {
                        URL url = it.next();
                        Pair root;
                        if (!Intrinsics.areEqual(url.getProtocol(), "file")) {
                            root = null;
                        } else {
                            String separator = Path.DIRECTORY_SEPARATOR;
                            // toURI can throw the checked URISyntaxException. It escapes through
                            // sneakyThrow below.
                            File file = new File(url.toURI());
                            root = new Pair<>(FileSystem.SYSTEM, Path.get(file));
                        }
                        if (root != null) {
                            roots.add(root);
                        }
                    }

                    // Each classpath jar with a manifest shows up here as a jar: URL, which leads
                    // back to the jar file.
                    Enumeration<URL> resource2 = classLoader.getResources("META-INF/MANIFEST.MF");
                    ArrayList<Pair> zipRoots = new ArrayList<>();
                    for (URL url2 : Collections.list(resource2)) {
                        String str = url2.toString();
                        Pair zipRoot = null;
                        // For example, "jar:file:/x/lib.jar!/META-INF/MANIFEST.MF" is cut at its
                        // last "!" and loses the leading "jar:" (4 chars), leaving
                        // "file:/x/lib.jar". Other URL forms give no root.
                        if (StringsKt.startsWith(str, "jar:file:", false)) {
                            int separatorIndex = str.lastIndexOf("!");
                            if (separatorIndex != -1) {
                                String separator = Path.DIRECTORY_SEPARATOR;
                                String substring = str.substring(4, separatorIndex);
                                URI create = URI.create(substring);
                                Path zipPath = Path.get(new File(create));
                                // okio's public openZip. R8 had inlined the internal one, whose filter also left out .class entries.
                                FileSystem zipFileStore = Okio.openZip(FileSystem.SYSTEM, zipPath);
                                // The zip store is paired with ROOT, so its entries are addressed
                                // from the archive root.
                                zipRoot = new Pair<>(zipFileStore, Path.get("/"));
                            }
                        }
                        if (zipRoot != null) {
                            zipRoots.add(zipRoot);
                        }
                    }

                    // zipRoots is passed before roots.
                    return CollectionsKt.plus(zipRoots, roots);
                }
            }
        } catch (Throwable thrown) {
            // invoke declares no checked exceptions, so IOException and URISyntaxException are
            // rethrown unwrapped rather than wrapped. sneakyThrow never returns; its return type
            // only lets this be written as a throw.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
