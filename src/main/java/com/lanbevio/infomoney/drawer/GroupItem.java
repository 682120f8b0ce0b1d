/*
 * Plain holder for one drawer group: its title and its child rows.
 */
package com.lanbevio.infomoney.drawer;

import java.util.ArrayList;
import java.util.List;

public class GroupItem {

    String title;
     List<ChildItem> items = new ArrayList<>();
}
