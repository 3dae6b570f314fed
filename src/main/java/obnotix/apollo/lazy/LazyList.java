package obnotix.apollo.lazy;

/**
* Holds a list of items that the derived class creates once, when the object is constructed.
* The derived class must override createItems and should generate all the items immediately.
* The returned list is kept as it is, without copying.
*
* public void onInit() can be leveraged derived class to inject logic before the object starts being used
* @param <T>    T must be comparable so it can be place in a sorted list
*/
public abstract class LazyList<T extends Comparable> {

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public LazyList(){
        // createItems and onInit both run inside this constructor, before any subclass field
        // initializer, so neither may use subclass instance fields.
        this.items = createItems();

        // Runs after items is set, so onInit may already call getItems.
        onInit();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Override
    ///////////////////////////////////////////////////////////////////////////

    protected abstract java.util.ArrayList<T> createItems();

    protected void onInit(){

    }

    ///////////////////////////////////////////////////////////////////////////
    // Local Variables
    ///////////////////////////////////////////////////////////////////////////

    private java.util.ArrayList<T> items;

    ///////////////////////////////////////////////////////////////////////////
    // Public Functions
    ///////////////////////////////////////////////////////////////////////////

    public final java.util.ArrayList<T> getItems(){
        // Returns the stored list itself, so changes made by one caller are seen by every later
        // caller.
        return this.items;
    }
}
