package alrovel.MediHub.Model;

/**
 * A wishlist entry. Wishlist_Adapter only declares a list of it; the rows it shows are the maps
 * WishlistHandler returns.
 */
public class Wish_model {
}
