/*
 * Maps each MagicFilterType to Android resource ids for the filter picker: a tint color, a
 * display-name string and a thumbnail drawable. The three static lookups are independent and share
 * no state, so they can be called in any order. Each one starts from a default resource and
 * overwrites it inside a switch, so any constant without a case falls back to that default instead
 * of failing. Passing null throws a NullPointerException, because Java switches on an enum
 * dereference it.
 */
package com.tallario.entertainment.magiccamera.helper;

import com.tallario.entertainment.R;
import com.seu.magicfilter.filter.helper.MagicFilterType;

/**
 * Type convert
 *
 */
public class FilterTypeHelper {


	/**
	 * Groups filters into color families, so several constants share one color resource; CRAYON
	 * and SKETCH have no case here and get the grey default.
	 */
	public static int FilterType2Color(MagicFilterType type) {
		// Default for every constant not listed below, so adding an enum value never breaks this
		// lookup; it just shows grey until a case is added.
		int color = R.color.filter_color_grey_light;
		switch (type) {
		case WHITECAT:
		case BLACKCAT:
		case SUNRISE:
		case SUNSET:
			color = R.color.filter_color_brown_light;
			break;
		case COOL:
			color = R.color.filter_color_blue_dark;
			break;
		case EMERALD:
		case EVERGREEN:
			color = R.color.filter_color_blue_dark_dark;
			break;
		case FAIRYTALE:
			color = R.color.filter_color_blue;
			break;
		case ROMANCE:
		case SAKURA:
		case WARM:
			color = R.color.filter_color_pink;
			break;
		// These twenty constants all share the dark brown color and fall through to one
		// assignment.
		case AMARO:
		case BRANNAN:
		case BROOKLYN:
		case EARLYBIRD:
		case FREUD:
		case HEFE:
		case HUDSON:
		case INKWELL:
		case KEVIN:
		case LOMO:
		case N1977:
		case NASHVILLE:
		case PIXAR:
		case RISE:
		case SIERRA:
		case SUTRO:
		case TOASTER2:
		case VALENCIA:
		case WALDEN:
		case XPROII:
			color = R.color.filter_color_brown_dark;
			break;
		case ANTIQUE:
		case NOSTALGIA:
			color = R.color.filter_color_green_dark;
			break;
		case HEALTHY:
		case SKINWHITEN:
			color = R.color.filter_color_red;
			break;
		case SWEETS:
			color = R.color.filter_color_red_dark;
			break;
		case CALM:
		case LATTE:
		case TENDER:
			color = R.color.filter_color_brown;
			break;
		}
		return color;
	}

	/**
	 * Returns a string resource id; constants without a case, including the default, resolve to
	 * filter_none.
	 */
	public static int FilterType2Name(MagicFilterType type) {
		int name = R.string.filter_none;
		switch (type) {

		case WHITECAT:
			name = R.string.filter_whitecat;
			break;
		case BLACKCAT:
			name = R.string.filter_blackcat;
			break;

		case ROMANCE:
			name = R.string.filter_romance;
			break;
		case SAKURA:
			name = R.string.filter_sakura;
			break;
		case AMARO:
			name = R.string.filter_amaro;
			break;
		case BRANNAN:
			name = R.string.filter_brannan;
			break;
		case BROOKLYN:
			name = R.string.filter_brooklyn;
			break;
		case EARLYBIRD:
			// R field names match resource names exactly, including case, so this id must stay
			// spelled as the string resource is declared.
			name = R.string.filter_Earlybird;
			break;
		case FREUD:
			name = R.string.filter_freud;
			break;
		case HEFE:
			name = R.string.filter_hefe;
			break;
		case HUDSON:
			name = R.string.filter_hudson;
			break;
		case INKWELL:
			name = R.string.filter_inkwell;
			break;
		case KEVIN:
			name = R.string.filter_kevin;
			break;
		case LOMO:
			name = R.string.filter_lomo;
			break;
		case N1977:
			name = R.string.filter_n1977;
			break;
		case NASHVILLE:
			name = R.string.filter_nashville;
			break;
		case PIXAR:
			name = R.string.filter_pixar;
			break;
		case RISE:
			name = R.string.filter_rise;
			break;
		case SIERRA:
			name = R.string.filter_sierra;
			break;
		case SUTRO:
			name = R.string.filter_sutro;
			break;
		case TOASTER2:
			// Resource names don't always mirror the constant name (TOASTER2 uses
			// filter_toastero), so look the id up rather than deriving it from the enum.
			name = R.string.filter_toastero;
			break;
		case VALENCIA:
			name = R.string.filter_valencia;
			break;
		case WALDEN:
			name = R.string.filter_walden;
			break;
		case XPROII:
			name = R.string.filter_xproii;
			break;

		case ANTIQUE:
			name = R.string.filter_antique;
			break;
		case HEALTHY:
			name = R.string.filter_healthy;
			break;

		case SKINWHITEN:
			name = R.string.filter_skinwhiten;
			break;
		case SUNRISE:
			name = R.string.filter_sunrise;
			break;
		case SUNSET:
			name = R.string.filter_sunset;
			break;
		case SWEETS:
			name = R.string.filter_sweets;
			break;
		case WARM:
			name = R.string.filter_warm;
			break;

		case CALM:
			name = R.string.filter_calm;
			break;
		case NOSTALGIA:
			name = R.string.filter_nostalgia;
			break;

		case LATTE:
			name = R.string.filter_latte;
			break;
		case TENDER:
			name = R.string.filter_tender;
			break;

		case CRAYON:
			name = R.string.filter_crayon;
			break;
		case SKETCH:
			name = R.string.filter_sketch;
			break;

		case EMERALD:
			name = R.string.filter_emerald;
			break;
		case EVERGREEN:
			name = R.string.filter_evergreen;
			break;
		case FAIRYTALE:
			name = R.string.filter_fairytale;
			break;
		case COOL:
			name = R.string.filter_cool;
			break;
		}
		return name;
	}

	/**
	 * Returns a drawable resource id for the picker thumbnail; any constant without a case shows
	 * the original thumbnail.
	 */
	public static int FilterType2Thumb(MagicFilterType type) {
		int thumb = R.drawable.filter_thumb_original;
		switch (type) {
		case FAIRYTALE:
			thumb = R.drawable.filter_thumb_fairytale;
			break;
		case SUNRISE:
			thumb = R.drawable.filter_thumb_sunrise;
			break;
		case SUNSET:
			thumb = R.drawable.filter_thumb_sunset;
			break;
		case WHITECAT:
			thumb = R.drawable.filter_thumb_whitecat;
			break;
		case BLACKCAT:
			thumb = R.drawable.filter_thumb_blackcat;
			break;
		case SKINWHITEN:
			// SKINWHITEN is shown with the beauty thumbnail, not one named after the constant.
			thumb = R.drawable.filter_thumb_beauty;
			break;
		case HEALTHY:
			thumb = R.drawable.filter_thumb_healthy;
			break;
		case SWEETS:
			thumb = R.drawable.filter_thumb_sweets;
			break;
		case ROMANCE:
			thumb = R.drawable.filter_thumb_romance;
			break;
		case SAKURA:
			thumb = R.drawable.filter_thumb_sakura;
			break;
		case WARM:
			thumb = R.drawable.filter_thumb_warm;
			break;
		case ANTIQUE:
			thumb = R.drawable.filter_thumb_antique;
			break;
		case NOSTALGIA:
			thumb = R.drawable.filter_thumb_nostalgia;
			break;
		case CALM:
			thumb = R.drawable.filter_thumb_calm;
			break;
		case LATTE:
			thumb = R.drawable.filter_thumb_latte;
			break;
		case TENDER:
			thumb = R.drawable.filter_thumb_tender;
			break;
		case COOL:
			thumb = R.drawable.filter_thumb_cool;
			break;
		case EMERALD:
			thumb = R.drawable.filter_thumb_emerald;
			break;
		case EVERGREEN:
			thumb = R.drawable.filter_thumb_evergreen;
			break;
		case CRAYON:
			thumb = R.drawable.filter_thumb_crayon;
			break;
		case SKETCH:
			thumb = R.drawable.filter_thumb_sketch;
			break;

		case AMARO:
			// Drawable names here differ from the constants in several cases (AMARO to
			// filter_thumb_amoro, N1977 to filter_thumb_1977, XPROII to filter_thumb_xpro);
			// renaming a drawable means updating the matching case.
			thumb = R.drawable.filter_thumb_amoro;
			break;
		case BRANNAN:
			thumb = R.drawable.filter_thumb_brannan;
			break;
		case BROOKLYN:
			thumb = R.drawable.filter_thumb_brooklyn;
			break;
		case EARLYBIRD:
			thumb = R.drawable.filter_thumb_earlybird;
			break;
		case FREUD:
			thumb = R.drawable.filter_thumb_freud;
			break;
		case HEFE:
			thumb = R.drawable.filter_thumb_hefe;
			break;

		case HUDSON:
			thumb = R.drawable.filter_thumb_hudson;
			break;
		case INKWELL:
			thumb = R.drawable.filter_thumb_inkwell;
			break;
		case KEVIN:
			thumb = R.drawable.filter_thumb_kevin;
			break;
		case LOMO:
			thumb = R.drawable.filter_thumb_lomo;
			break;
		case N1977:
			thumb = R.drawable.filter_thumb_1977;
			break;
		case NASHVILLE:
			thumb = R.drawable.filter_thumb_nashville;
			break;
		case PIXAR:
			thumb = R.drawable.filter_thumb_piaxr;
			break;
		case RISE:
			thumb = R.drawable.filter_thumb_rise;
			break;
		case SIERRA:
			thumb = R.drawable.filter_thumb_sierra;
			break;
		case SUTRO:
			thumb = R.drawable.filter_thumb_sutro;
			break;
		case TOASTER2:
			thumb = R.drawable.filter_thumb_toastero;
			break;
		case VALENCIA:
			thumb = R.drawable.filter_thumb_valencia;
			break;
		case WALDEN:
			thumb = R.drawable.filter_thumb_walden;
			break;
		case XPROII:
			thumb = R.drawable.filter_thumb_xpro;
			break;
		}
		return thumb;
	}
}
