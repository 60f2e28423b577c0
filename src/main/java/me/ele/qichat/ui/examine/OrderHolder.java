/*
 * Shares the visible tab's orders between the list fragment and the detail screen.
 */
package me.ele.qichat.ui.examine;

import java.util.List;

import me.ele.qichat.app.webbean.Order;

public class OrderHolder {
    public static List<Order> orderList;
}
