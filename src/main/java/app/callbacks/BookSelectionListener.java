package app.callbacks;

/**
 * Declares no methods; it is only passed on to BookListAdapter.
 */
public interface BookSelectionListener {

}
