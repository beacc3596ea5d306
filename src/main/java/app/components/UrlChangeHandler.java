package app.components;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Opens a URL that a page asked to leave the app for, such as the browser bar's open button. */
public interface UrlChangeHandler extends Function1<String, Unit> {
}
