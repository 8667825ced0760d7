// Builds the user data of shapes (kind 0) and bodies (kind 1) from the text stored in a level
// file; copy() duplicates one for a copied body.
package unnamed;

public interface ResourceLoader {
   /**
    * text is the raw level string for one shape or body; kind selects which.
    */
   ResourceLoader load(String text, int kind);

   ResourceLoader copy();
}
