/*
 * A named list whose items field starts as an empty, untyped ArrayList.
 */
package cn.elvetro.manga.logic;

import java.util.ArrayList;
import java.util.List;

public final class ListInfo {
    public String name;
    public List items = new ArrayList();
}
