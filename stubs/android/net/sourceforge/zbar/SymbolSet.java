// Stands in for ZBar's set of decoded symbols.
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This stub is only an Iterable, where ZBar's SymbolSet is a Collection.
 */
public class SymbolSet implements Iterable<Symbol> {
    final List<Symbol> symbols = new ArrayList<Symbol>();

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }

    public int size() {
        return symbols.size();
    }
}
