package data.site

/** What a load of the sites comes to: [Result.Loaded] carries the site ids that were read. */
sealed class SiteAction {
    sealed class Result : SiteAction() {
        class Loaded(@JvmField val items: List<String>) : Result()
    }
}
