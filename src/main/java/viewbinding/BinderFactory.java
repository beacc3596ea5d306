package viewbinding;

/**
 * app.viewbinding.BinderFactory under the name some Java binders import; Java has no type alias,
 * so it is a sub-interface and these binders are registry binders like the others.
 */
public interface BinderFactory extends app.viewbinding.BinderFactory {
}
