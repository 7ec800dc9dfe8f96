package com.evravan.jewelflowpro.utils;

import java.util.ArrayList;

/**
 * Keeps the id lists of products in the cart / wishlist (SingletonClass.in_cart_id_list_* and
 * in_wishList_id_list_*) in step with what the server was told.
 */
public class CartUtil {

    public static void addItemInCartWishList(ArrayList<String> list, String id) {
        if (!list.contains(id)) {
            list.add(id);
        }
    }

    public static void removeItemFromInCartWishList(ArrayList<String> list, String id) {
        list.remove(id);
    }

    public static void transferInCartWishList(ArrayList<String> from, ArrayList<String> to, String id) {
        removeItemFromInCartWishList(from, id);
        addItemInCartWishList(to, id);
    }
}
