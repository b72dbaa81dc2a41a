package alrovel.MediHub.Fragment;

/**
 * The children of the category in "cat_id" (titled "title"), as a grid; a child opens its products.
 * It is Shop_Now_fragment's grid without a "type".
 */
public class SubCategory_Fragment extends Shop_Now_fragment {
}
