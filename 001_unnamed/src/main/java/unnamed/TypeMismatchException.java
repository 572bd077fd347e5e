/*
 * Carries only a message; catch blocks for ClassCastException also catch it.
 */
package unnamed;

public class TypeMismatchException extends ClassCastException{
    public TypeMismatchException(String message){
        super(message);
    }
}
