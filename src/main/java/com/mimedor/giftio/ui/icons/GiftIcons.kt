/*
 * Turns stored icon names into Material ImageVector values for category and occasion displays, and
 * supplies the name lists that the two icon pickers offer. Both public lookups run the same
 * three-step chain through resolve: first the stored name, then a default name that DefaultData
 * derives from the category or occasion name, then a fixed icon, so callers always get a non-null
 * vector. All state is one read-only map and two read-only lists, built when the object is first
 * accessed and never changed afterwards, so the order of calls does not matter. Every name in both
 * picker lists is a key of the map, so any name chosen from them resolves on the first step.
 */
package com.mimedor.giftio.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.DirectionsBike
import androidx.compose.material.icons.automirrored.filled.DirectionsRun
import androidx.compose.material.icons.automirrored.filled.DirectionsWalk
import androidx.compose.material.icons.automirrored.filled.Label
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Backpack
import androidx.compose.material.icons.filled.BeachAccess
import androidx.compose.material.icons.filled.Bed
import androidx.compose.material.icons.filled.Book
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material.icons.filled.Chair
import androidx.compose.material.icons.filled.Checkroom
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.FamilyRestroom
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Flight
import androidx.compose.material.icons.filled.Forest
import androidx.compose.material.icons.filled.Handyman
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Hiking
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Laptop
import androidx.compose.material.icons.filled.Light
import androidx.compose.material.icons.filled.LocalCafe
import androidx.compose.material.icons.filled.LocalFlorist
import androidx.compose.material.icons.filled.LunchDining
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.MedicalServices
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MonitorHeart
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Park
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Piano
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Sailing
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.SportsBasketball
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.SportsTennis
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.TabletAndroid
import androidx.compose.material.icons.filled.Theaters
import androidx.compose.material.icons.filled.Tram
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VolunteerActivism
import androidx.compose.material.icons.filled.Watch
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material.icons.filled.WineBar
import androidx.compose.material.icons.filled.Work
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.ui.graphics.vector.ImageVector
import com.mimedor.giftio.domain.DefaultData

/**
 * Maps iOS SF Symbol names to Material Icons.
 */
object GiftIcons {

    /**
     * Lookup table keyed by exact, case-sensitive name strings. A name not listed here, such as
     * "Gift" or "gift.circle", makes resolve return null, and the caller drops to its next
     * fallback. Several keys share one vector: gift and gift.fill, pencil and paintbrush, tshirt
     * and hanger, cross.case and stethoscope, party.popper and balloon, wallet.pass and
     * creditcard. Because of this, the map cannot be inverted to recover a name from an icon. A
     * name added to either picker list needs a matching key here, or forCategory and forOccasion
     * will return a fallback for it.
     */
    private val bySymbolName: Map<String, ImageVector> = mapOf(
        // Generic
        "tag" to Icons.AutoMirrored.Filled.Label,
        "gift" to Icons.Filled.CardGiftcard,
        "gift.fill" to Icons.Filled.CardGiftcard,
        "star" to Icons.Filled.Star,
        "heart" to Icons.Filled.Favorite,
        "heart.fill" to Icons.Filled.Favorite,
        "sparkles" to Icons.Filled.AutoAwesome,
        "crown" to Icons.Filled.WorkspacePremium,
        "party.popper" to Icons.Filled.Celebration,
        "balloon" to Icons.Filled.Celebration,
        "calendar" to Icons.Filled.CalendarMonth,

        // Tech
        "desktopcomputer" to Icons.Filled.Computer,
        "laptopcomputer" to Icons.Filled.Laptop,
        "iphone" to Icons.Filled.PhoneAndroid,
        "ipad" to Icons.Filled.TabletAndroid,
        "headphones" to Icons.Filled.Headphones,
        "camera" to Icons.Filled.PhotoCamera,
        "gamecontroller" to Icons.Filled.SportsEsports,
        "tv" to Icons.Filled.Tv,

        // Fashion
        "tshirt" to Icons.Filled.Checkroom,
        "shoeprints.fill" to Icons.Filled.Hiking,
        "eyeglasses" to Icons.Filled.Visibility,
        "handbag" to Icons.Filled.ShoppingBag,
        "watch.analog" to Icons.Filled.Watch,
        "backpack" to Icons.Filled.Backpack,
        "hanger" to Icons.Filled.Checkroom,

        // Books & Art
        "book" to Icons.Filled.Book,
        "books.vertical" to Icons.AutoMirrored.Filled.MenuBook,
        "pencil" to Icons.Filled.Brush,
        "paintbrush" to Icons.Filled.Brush,
        "paintpalette" to Icons.Filled.Palette,
        "music.note" to Icons.Filled.MusicNote,
        "guitars" to Icons.Filled.Piano,
        "mic" to Icons.Filled.Mic,

        // Travel
        "airplane" to Icons.Filled.Flight,
        "car" to Icons.Filled.DirectionsCar,
        "bicycle" to Icons.AutoMirrored.Filled.DirectionsBike,
        "sailboat" to Icons.Filled.Sailing,
        "tram" to Icons.Filled.Tram,
        "map" to Icons.Filled.Map,
        "globe" to Icons.Filled.Public,
        "beach.umbrella" to Icons.Filled.BeachAccess,

        // Food
        "fork.knife" to Icons.Filled.Restaurant,
        "cup.and.saucer" to Icons.Filled.LocalCafe,
        "wineglass" to Icons.Filled.WineBar,
        "birthday.cake" to Icons.Filled.Cake,
        "takeoutbag.and.cup.and.straw" to Icons.Filled.LunchDining,
        "cart" to Icons.Filled.ShoppingCart,

        // Home
        "house" to Icons.Filled.Home,
        "bed.double" to Icons.Filled.Bed,
        "lamp.table" to Icons.Filled.Light,
        "sofa" to Icons.Filled.Chair,
        "leaf" to Icons.Filled.Park,
        "tree" to Icons.Filled.Forest,
        "camera.macro" to Icons.Filled.LocalFlorist,

        // Sports & Fitness
        "figure.walk" to Icons.AutoMirrored.Filled.DirectionsWalk,
        "figure.run" to Icons.AutoMirrored.Filled.DirectionsRun,
        "dumbbell" to Icons.Filled.FitnessCenter,
        "soccerball" to Icons.Filled.SportsSoccer,
        "basketball" to Icons.Filled.SportsBasketball,
        "tennisball" to Icons.Filled.SportsTennis,
        "waterbottle" to Icons.Filled.WaterDrop,

        // Health
        "heart.text.square" to Icons.Filled.MonitorHeart,
        "cross.case" to Icons.Filled.MedicalServices,
        "pills" to Icons.Filled.Medication,
        "stethoscope" to Icons.Filled.MedicalServices,
        "brain.head.profile" to Icons.Filled.Psychology,

        // Pets
        "pawprint" to Icons.Filled.Pets,

        // Work
        "briefcase" to Icons.Filled.Work,
        "wallet.pass" to Icons.Filled.CreditCard,
        "creditcard" to Icons.Filled.CreditCard,

        // Hobbies & Events
        "ticket" to Icons.Filled.ConfirmationNumber,
        "wrench.and.screwdriver" to Icons.Filled.Handyman,
        "graduationcap" to Icons.Filled.School,
        "figure.and.child.holdinghands" to Icons.Filled.ChildCare,
        "figure.2.and.child.holdinghands" to Icons.Filled.FamilyRestroom,
        "hands.sparkles" to Icons.Filled.VolunteerActivism,
        "theatermasks" to Icons.Filled.Theaters,
        "photo" to Icons.Filled.Photo
    )

    /** SF Symbol names curated for the category picker (subset of the map). */
    val categoryIconNames: List<String> = listOf(
        "tag", "gift", "star",
        "heart", "sparkles", "crown", "party.popper",
        "desktopcomputer", "laptopcomputer", "iphone", "ipad",
        "headphones", "camera", "gamecontroller", "tv",
        "tshirt", "shoeprints.fill", "eyeglasses", "handbag",
        "watch.analog", "backpack",
        "book", "books.vertical", "paintbrush", "paintpalette",
        "music.note", "guitars", "mic",
        "airplane", "car", "bicycle", "sailboat", "map", "globe", "beach.umbrella",
        "fork.knife", "cup.and.saucer", "wineglass", "birthday.cake",
        "takeoutbag.and.cup.and.straw", "cart",
        "house", "bed.double", "lamp.table", "sofa", "leaf", "tree", "camera.macro",
        "figure.walk", "figure.run", "dumbbell", "soccerball", "basketball", "tennisball",
        "waterbottle", "heart.text.square", "cross.case", "pills",
        "brain.head.profile", "pawprint",
        "briefcase", "creditcard",
        "ticket", "wrench.and.screwdriver"
    )

    /** SF Symbol names curated for the occasion picker. */
    val occasionIconNames: List<String> = listOf(
        "calendar", "gift",
        "birthday.cake", "tree", "heart", "party.popper",
        "graduationcap", "figure.and.child.holdinghands", "figure.2.and.child.holdinghands",
        "house", "hands.sparkles", "star", "sparkles", "crown", "balloon", "theatermasks",
        "camera", "photo", "book", "airplane", "beach.umbrella", "fork.knife", "wineglass",
        "cup.and.saucer", "cart", "ticket", "globe", "leaf"
    )

    /**
     * Resolves a category icon in three steps. For example, forCategory("camera") returns
     * PhotoCamera on the first step. forCategory(null, name) or forCategory("", name) skips to the
     * name that DefaultData.defaultCategoryIcon gives for name. If that name is also null, empty
     * or not a key, the method returns the Label icon. categoryName defaults to an empty string,
     * which is passed to DefaultData unchanged.
     */
    fun forCategory(symbolName: String?, categoryName: String = ""): ImageVector {
        // The elvis chain stops at the first non-null result. A stored name that resolves
        // therefore always wins over the category-name default, even when the category name would
        // suggest another icon. DefaultData is consulted only when this first lookup yields null,
        // because the right side of an elvis operator is evaluated lazily.
        return resolve(symbolName)
            ?: resolve(DefaultData.defaultCategoryIcon(categoryName))
            ?: Icons.AutoMirrored.Filled.Label
    }

    /**
     * Uses the same chain as forCategory, but with the occasion default and CalendarMonth as the
     * last resort. For example, forOccasion("balloon") gives Celebration, the same vector as
     * "party.popper". forOccasion("unknown", "") falls through to whatever name
     * DefaultData.defaultOccasionIcon returns for an empty string, and then to CalendarMonth.
     */
    fun forOccasion(symbolName: String?, occasionName: String = ""): ImageVector {
        // The occasion-name default is computed only when the stored name fails to resolve. A
        // stored name that is present but unknown is treated the same as a missing one, so it
        // never raises an error.
        return resolve(symbolName)
            ?: resolve(DefaultData.defaultOccasionIcon(occasionName))
            ?: Icons.Filled.CalendarMonth
    }

    /**
     * Returns null in three cases: a null name, an empty name, and a name missing from
     * bySymbolName. The takeIf filter stops an empty name before it reaches the map. Whitespace is
     * not trimmed and case is not folded, so " gift" and "GIFT" both count as unknown and fall
     * through to the caller's default.
     */
    private fun resolve(symbolName: String?): ImageVector? =
        symbolName?.takeIf { it.isNotEmpty() }?.let { bySymbolName[it] }
}
