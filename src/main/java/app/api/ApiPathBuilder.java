/*
 * Runs one of eleven deferred actions behind a single NoArgFunction, choosing the action by an
 * integer kind and casting the stored value to whatever that action needs. Kinds 0 to 9 either
 * build one object or perform a UI step and return Unit. The objects include a location
 * observation, a biometric helper, a content loader and a location-service enabler. Any other kind
 * treats the value as a class-loader file system and lists its roots: plain directories from the
 * class path and, for each jar found through a manifest, a zip-backed store built by parsing the
 * archive's end record and central directory. Every failure, checked or not, leaves invoke
 * unchanged through sneakyThrow.
 */
package app.api;

import android.content.Context;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import auth.BiometricChecker;
import auth.BiometricPromptRunner;
import biometric.BiometricSupport;
import collections.ListOps;
import core.UnitValue;
import core.ValuePair;
import errors.Exceptions;
import events.EventStream;
import fileio.BufferedInput;
import fileio.Buffering;
import fileio.FileHandle;
import fileio.FilePath;
import fileio.FileStore;
import fileio.ZipFileStore;
import fragment.DismissibleFragment;
import functions.NoArgFunction;
import intrinsics.ParamChecks;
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
import app.login.BiometricLauncher;
import strings.PlainTypeFactory;
import strings.StringExtensions;
import strings.StringSearch;
import urlcontent.NativeContentLoader;
import app.urlscheme.PluginHttpUrlSchemeContentRequestHandler;
import zipfs.ClassLoaderFileSystem;
import zipfs.ZipEntryInfo;
import zipfs.ZipFiles;
import zipformat.EndOfDirectoryRecord;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds only kind and value, so one instance always runs the same branch; a value of the wrong
 * type for its kind fails only when invoke casts it, and the ClassCastException is rethrown as is.
 */
public final class ApiPathBuilder implements NoArgFunction {

    /**
     * Branch selector: 0 to 9 pick the numbered cases and any other number falls to the class-path
     * root listing.
     */
    public final int kind;

    /**
     * Single input for all branches; each branch casts it to its own type, and kinds 5 and 9
     * return it unchanged.
     */
    public final Object value;

    public ApiPathBuilder(Object obj, int i) {
        this.kind = i;
        this.value = obj;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    ApiSequencer sequencer = (ApiSequencer) this.value;
                    // Starts a location observation with the sequencer's query as read through
                    // getValue at call time, plus the fixed argument 300000L; the observation
                    // itself is the result.
                    return sequencer.locationProvider.observe((LocationQuery) sequencer.locationQuery.getValue(), 300000L);
                }
                case 1: {
                    Context context = ((BiometricChecker) this.value).context;
                    // Wraps the checker's context in a ContextInjector, so the BiometricSupport is
                    // built from that context alone.
                    return new BiometricSupport(new BiometricSupport.ContextInjector(context));
                }
                case 2: {
                    DismissibleFragment dialog = (ContentDialogFragment) this.value;
                    ContentDialogFragment.Finder finder = ContentDialogFragment.companion;
                    // Dismisses the dialog and returns the Unit singleton, so callers expecting a
                    // value get a non-null result.
                    dialog.dismiss();
                    return UnitValue.INSTANCE;
                }
                case 3: {
                    // Searches only inside this layout; the cast below fails if the view found is
                    // not a ViewGroup, and a missing view comes back as null.
                    Object findViewById = ((ConstraintLayout) this.value)
                            .findViewById(com.pyxismobile.iUSF2.ui.activity.R.id.screen_view_model_custom_view);
                    return (ViewGroup) findViewById;
                }
                case 4: {
                    PluginHttpUrlSchemeContentRequestHandler handler = (PluginHttpUrlSchemeContentRequestHandler) this.value;
                    int order = PluginHttpUrlSchemeContentRequestHandler.DEFAULT_ORDER;
                    // Builds the loader from three fields of the handler, so it shares that
                    // handler's coroutine scope, result function and content request.
                    return new NativeContentLoader(handler.coroutineScope, handler.resultFunction, handler.requestNativeContent);
                }
                case 5: {
                    String text = (String) this.value;
                    KgoUrlRegistry registry = KgoUrlRegistry.INSTANCE;
                    // Returns the string unchanged.
                    return text;
                }
                case 6: {
                    LocationDependencies dependencies = (LocationDependencies) this.value;
                    EventStream<ActivityEvent> activityResults = dependencies.activityResults;
                    ActivityLifecycleMonitor monitor = dependencies.activityMonitor;
                    // Wraps the monitor's suspending getActivity as a function value, so the
                    // requester can reach the current activity through it.
                    GetActivityReference getActivity = new GetActivityReference(1, monitor, ActivityLifecycleMonitor.class, "getActivity",
                            "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
                    // The requester combines the stream of activity results with that activity
                    // getter.
                    EnableLocationServiceRequester requester = new EnableLocationServiceRequester(activityResults, getActivity);
                    // Exposes the requester's enableLocationService as a function value; the
                    // enabler below receives it together with the same monitor, read again from
                    // the dependencies.
                    EnableLocationServiceReference enableLocationService = new EnableLocationServiceReference(3, requester,
                            EnableLocationServiceRequester.class, "enableLocationService",
                            "enableLocationService(Landroid/location/LocationManager;Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
                            0);
                    ActivityLifecycleMonitor enablerMonitor = dependencies.activityMonitor;
                    return new LocationServiceEnabler(enablerMonitor, enableLocationService);
                }
                case 7: {
                    BiometricLauncher launcher = (BiometricLauncher) this.value;
                    // Builds the prompt runner from the launcher's context and scope, passing null
                    // as the third argument.
                    return new BiometricPromptRunner(launcher.context, launcher.coroutineScope, null);
                }
                case 8:
                    // Shows the resource-backed unsupported-scheme description through
                    // MessageUtils, using this context to read the string, then returns Unit.
                    MessageUtils.show(((Context) this.value)
                            .getString(com.pyxismobile.iUSF2.ui.activity.R.string.unsupported_scheme_error_description));
                    return UnitValue.INSTANCE;
                case 9:
                    // Returns the stored list unchanged; the raw cast fails if the value is not a
                    // List.
                    return (List) this.value;
                default: {
                    // Default branch: collects directory roots first, then archive roots found
                    // through manifests, and joins them at the end.
                    ClassLoaderFileSystem resourceFs = (ClassLoaderFileSystem) this.value;
                    ClassLoader classLoader = resourceFs.classLoader;
                    // Each URL returned for the empty resource name is checked below, and only
                    // file: URLs become roots.
                    Enumeration<URL> resource = classLoader.getResources("");
                    Iterator<URL> it = Collections.list(resource).iterator();
                    ArrayList<ValuePair> roots = new ArrayList<>();
                    while (it.hasNext()) {
                        URL url = it.next();
                        ValuePair root;
                        // Any other protocol gives null, and that URL is dropped at the null
                        // check.
                        if (!ParamChecks.areEqual(url.getProtocol(), "file")) {
                            root = null;
                        } else {
                            String separator = FilePath.SEPARATOR;
                            // toURI can throw URISyntaxException, which reaches the outer catch
                            // and is rethrown unchanged.
                            File file = new File(url.toURI());
                            // Pairs the loader's file system with the path of that URL.
                            root = new ValuePair<>(resourceFs.fileSystem, FilePath.Factory.fromFile(file));
                        }
                        if (root != null) {
                            roots.add(root);
                        }
                    }

                    // Manifest URLs are used to find archives: one of the form jar:file:...!/...
                    // names its archive before the '!'.
                    Enumeration<URL> resource2 = classLoader.getResources("META-INF/MANIFEST.MF");
                    ArrayList<ValuePair> zipRoots = new ArrayList<>();
                    for (URL url2 : Collections.list(resource2)) {
                        String str = url2.toString();
                        ValuePair zipRoot = null;
                        // Only jar:file: URLs name a local archive; other forms leave zipRoot null
                        // and are skipped.
                        if (StringExtensions.startsWith(str, "jar:file:", false)) {
                            int separatorIndex = StringSearch.lastIndexOf(str, "!", 6);
                            // With no '!' the URL is skipped.
                            if (separatorIndex != -1) {
                                String separator = FilePath.SEPARATOR;
                                // Drops the leading jar: and everything from the '!' on;
                                // jar:file:/a/b.jar!/META-INF/MANIFEST.MF gives file:/a/b.jar.
                                String substring = str.substring(4, separatorIndex);
                                URI create = URI.create(substring);
                                FilePath zipPath = FilePath.Factory.fromFile(new File(create));
                                // Predicate applied to each central-directory entry; only entries
                                // it accepts go into the index.
                                PlainTypeFactory isPossibleManifest = new PlainTypeFactory(12);
                                FileStore fileSystem = resourceFs.fileSystem;
                                // This handle must be closed on every path: the outer catch closes
                                // it before rethrowing, and the success path closes it after
                                // parsing.
                                FileHandle handle = fileSystem.openReadOnly(zipPath);
                                ZipFileStore zipFileStore;
                                try {
                                    // The fixed part of the end record is 22 bytes (signature 4,
                                    // four 2-byte counts 8, directory size 4, offset 4, comment
                                    // length 2), so its last possible start is size minus 22; a
                                    // smaller file cannot be a zip.
                                    long scanOffset = handle.size() - 22;
                                    if (scanOffset < 0L) {
                                        throw new IOException("not a zip: size=" + handle.size());
                                    }
                                    // The comment length is an unsigned 16-bit value, so scanning
                                    // 65536 bytes back covers every comment length; the limit is
                                    // clamped at the file start.
                                    long stopOffset = Math.max(scanOffset - 65536L, 0L);
                                    EndOfDirectoryRecord record;
                                    int commentByteCount;
                                    // scan backwards for the end of central directory record
                                    while (true) {
                                        // Each step opens a fresh buffered source at the candidate
                                        // offset and closes it in the finally block, matched or
                                        // not.
                                        BufferedInput source = Buffering.buffer(handle.source(scanOffset));
                                        try {
                                            // A matching little-endian signature marks the record,
                                            // and the fields after it are read in file order, so
                                            // these reads must stay in sequence.
                                            if (source.readIntLe() == 101010256) {
                                                int diskNumber = source.readShortLe() & 0xffff;
                                                int diskWithCentralDir = source.readShortLe() & 0xffff;
                                                long entryCount = source.readShortLe() & 0xffff;
                                                // The entry counts on this disk and in total must
                                                // match, and both disk numbers must be zero;
                                                // otherwise the archive spans disks and is rejected.
                                                if (entryCount != (source.readShortLe() & 0xffff) || diskNumber != 0 || diskWithCentralDir != 0) {
                                                    throw new IOException("unsupported zip: spanned");
                                                }
                                                // Skips the 4-byte central directory size, which is
                                                // not needed here.
                                                source.skip(4L);
                                                // Masked so the 32-bit offset reads as unsigned and
                                                // offsets above 2 GiB stay positive.
                                                long centralDirectoryOffset = source.readIntLe() & 0xffffffffL;
                                                commentByteCount = source.readShortLe() & 0xffff;
                                                record = new EndOfDirectoryRecord(commentByteCount, entryCount, centralDirectoryOffset);
                                                // Consumes the comment bytes; the text is discarded.
                                                source.readText(commentByteCount);
                                                break;
                                            }
                                        } finally {
                                            source.close();
                                        }
                                        // Steps back one byte per miss; for a 110-byte file with a
                                        // 10-byte comment, the scan starts at 88 and matches at 78
                                        // after ten steps.
                                        scanOffset--;
                                        if (scanOffset < stopOffset) {
                                            throw new IOException("not a zip: end of central directory signature not found");
                                        }
                                    }

                                    // a zip64 locator, if present, replaces the record
                                    long locatorOffset = scanOffset - 20;
                                    // The zip64 locator is 20 bytes (signature 4, disk 4, record
                                    // offset 8, disk count 4) and sits just before the end record,
                                    // hence the minus 20; if that offset is not positive, no
                                    // locator is read and the classic record stands.
                                    if (locatorOffset > 0L) {
                                        BufferedInput locator = Buffering.buffer(handle.source(locatorOffset));
                                        try {
                                            // Without the locator signature the classic record is
                                            // kept.
                                            if (locator.readIntLe() == 117853008) {
                                                int diskWithCentralDir = locator.readIntLe();
                                                long zip64RecordOffset = locator.readLongLe();
                                                // The locator's disk count must be 1 and the zip64
                                                // record must be on disk 0.
                                                if (locator.readIntLe() != 1 || diskWithCentralDir != 0) {
                                                    throw new IOException("unsupported zip: spanned");
                                                }
                                                // Reads the zip64 end record at the offset the
                                                // locator gives.
                                                BufferedInput zip64Record = Buffering.buffer(handle.source(zip64RecordOffset));
                                                try {
                                                    int signature = zip64Record.readIntLe();
                                                    // A wrong signature there fails the parse, and the
                                                    // message shows both values in hex.
                                                    if (signature != 101075792) {
                                                        throw new IOException("bad zip: expected "
                                                                + ZipFiles.hex(101075792) + " but was "
                                                                + ZipFiles.hex(signature));
                                                    }
                                                    // Skips the record size and the two version fields,
                                                    // 12 bytes in all.
                                                    zip64Record.skip(12L);
                                                    int diskNumber = zip64Record.readIntLe();
                                                    int centralDirDisk = zip64Record.readIntLe();
                                                    long entryCount = zip64Record.readLongLe();
                                                    // Same spanning check as for the classic record,
                                                    // with 64-bit counts.
                                                    if (entryCount != zip64Record.readLongLe() || diskNumber != 0 || centralDirDisk != 0) {
                                                        throw new IOException("unsupported zip: spanned");
                                                    }
                                                    // Skips the 8-byte central directory size.
                                                    zip64Record.skip(8L);
                                                    long centralDirectoryOffset = zip64Record.readLongLe();
                                                    // Replaces the classic record, keeping its comment
                                                    // length but taking the 64-bit entry count and
                                                    // offset.
                                                    record = new EndOfDirectoryRecord(commentByteCount, entryCount, centralDirectoryOffset);
                                                } catch (Throwable failure) {
                                                    try {
                                                        zip64Record.close();
                                                    } catch (Throwable closeFailure) {
                                                        Exceptions.addSuppressed(failure, closeFailure);
                                                    }
                                                    throw failure;
                                                }
                                                zip64Record.close();
                                            }
                                        } catch (Throwable failure) {
                                            try {
                                                locator.close();
                                            } catch (Throwable closeFailure) {
                                                Exceptions.addSuppressed(failure, closeFailure);
                                            }
                                            throw failure;
                                        }
                                        locator.close();
                                    }

                                    ArrayList entries = new ArrayList<>();
                                    // Central-directory entries are read one after another from
                                    // the offset the record gives.
                                    BufferedInput directory = Buffering.buffer(handle.source(record.centralDirectoryOffset));
                                    try {
                                        long entryCount = record.entryCount;
                                        // Reads exactly entryCount entries, the count taken from
                                        // whichever record stood last.
                                        for (long i = 0L; i < entryCount; i++) {
                                            ZipEntryInfo entry = ZipFiles.readEntry(directory);
                                            // Every local header must lie before the central
                                            // directory; an entry at or past it fails the whole
                                            // archive.
                                            if (entry.offset >= record.centralDirectoryOffset) {
                                                throw new IOException("bad zip: local file header offset >= central directory offset");
                                            }
                                            if ((Boolean) isPossibleManifest.invoke(entry)) {
                                                entries.add(entry);
                                            }
                                        }
                                    } catch (Throwable failure) {
                                        try {
                                            directory.close();
                                        } catch (Throwable closeFailure) {
                                            Exceptions.addSuppressed(failure, closeFailure);
                                        }
                                        throw failure;
                                    }
                                    directory.close();
                                    // Builds the path index from the accepted entries only.
                                    LinkedHashMap index = ZipFiles.buildIndex(entries);
                                    zipFileStore = new ZipFileStore(zipPath, fileSystem, index);
                                } catch (Throwable failure) {
                                    try {
                                        handle.close();
                                    } catch (Throwable closeFailure) {
                                        Exceptions.addSuppressed(failure, closeFailure);
                                    }
                                    throw failure;
                                }
                                // Closes the handle after a successful parse; a failure to close
                                // here does not discard the built store.
                                try {
                                    handle.close();
                                } catch (Throwable ignored) {
                                    // a failure to close after a successful read is ignored
                                }
                                // Pairs the archive store with ClassLoaderFileSystem.ROOT as its
                                // starting path.
                                zipRoot = new ValuePair<>(zipFileStore, ClassLoaderFileSystem.ROOT);
                            }
                        }
                        if (zipRoot != null) {
                            zipRoots.add(zipRoot);
                        }
                    }

                    // The archive roots are passed first and the directory roots second.
                    return ListOps.concat(zipRoots, roots);
                }
            }
        } catch (Throwable thrown) {
            // Every throwable from any branch, including a checked IOException, leaves through
            // sneakyThrow unwrapped; sneakyThrow never returns, so this throw is never reached.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any throwable is thrown as is.
        throw (T) thrown;
    }
}
