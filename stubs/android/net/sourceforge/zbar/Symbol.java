// Stands in for ZBar's decoded symbol.
package net.sourceforge.zbar;

public class Symbol {
    /**
     * Only the text is kept; unlike ZBar, there is no getType.
     */
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
