/*
 * Immutable value holding a user menu's title, icon URL, sections, open and close labels, and an
 * optional flag for unread-count badges. Its equals, hashCode and toString follow the data-class
 * style, comparing, hashing and printing all six fields.
 */
package app.api;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class UserMenuApiResponse {
        public final String title;
        public final String iconUrl;
        public final List<MenuSection> menuSections;
        public final String openLabel;
        public final String closeLabel;
        public final Boolean isShowUnreadMessageCountBadges;

        /**
         * Stores arguments as given; the badge flag is a nullable Boolean, so a missing flag stays
         * distinct from false.
         */
        public UserMenuApiResponse(String title, String iconUrl, List<MenuSection> menuSections,
                                   String openLabel, String closeLabel,
                                   Boolean isShowUnreadMessageCountBadges) {
            this.title = title;
            this.iconUrl = iconUrl;
            this.menuSections = menuSections;
            this.openLabel = openLabel;
            this.closeLabel = closeLabel;
            this.isShowUnreadMessageCountBadges = isShowUnreadMessageCountBadges;
        }

        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof UserMenuApiResponse other)) return false;
            // Returns false as soon as any field pair differs and true only when all six match,
            // with two nulls counting as equal.
            return !Intrinsics.areEqual(title, other.title) || !Intrinsics.areEqual(iconUrl, other.iconUrl) ||
                    !Intrinsics.areEqual(menuSections, other.menuSections) || !Intrinsics.areEqual(openLabel, other.openLabel) ||
                    !Intrinsics.areEqual(closeLabel, other.closeLabel) || !Intrinsics.areEqual(isShowUnreadMessageCountBadges, other.isShowUnreadMessageCountBadges)
                    ? false : true;
        }

        @Override public int hashCode() {
            // title and menuSections are hashed without null checks, so hashCode needs both
            // non-null, while each other field contributes 0 when null.
            int result = title.hashCode() * 31;
            result = (result + (iconUrl == null ? 0 : iconUrl.hashCode())) * 31;
            result = (result + menuSections.hashCode()) * 31;
            result = (result + (openLabel == null ? 0 : openLabel.hashCode())) * 31;
            result = (result + (closeLabel == null ? 0 : closeLabel.hashCode())) * 31;
            return result + (isShowUnreadMessageCountBadges == null ? 0 : isShowUnreadMessageCountBadges.hashCode());
        }

        @Override public String toString() {
            // Null fields print as the text null through string concatenation.
            return "UserMenuApiResponse(title=" + title + ", iconUrl=" + iconUrl +
                    ", menuSections=" + menuSections + ", openLabel=" + openLabel +
                    ", closeLabel=" + closeLabel + ", isShowUnreadMessageCountBadges=" + isShowUnreadMessageCountBadges + ")";
        }
    }
