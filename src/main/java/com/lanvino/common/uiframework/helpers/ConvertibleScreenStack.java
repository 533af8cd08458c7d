package com.lanvino.common.uiframework.helpers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uiframework.screens.IScreenEnum;

/**
 * Interface that describes any stack of {@link IScreenEnum screen enums}.
 * In addition to stack's general methods, it also provides possibility to save and restore stack-specific state and convert itself to another <code>ConvertibleScreenStack</code>.
 */
public interface ConvertibleScreenStack {
	/**
	 * Describes a stack state that can be saved and restored.
	 */
	interface ConvertibleScreenStackState {
		/**
		 * Returns the class object of a stack that has been saved.
		 * @return Class object
		 */
		Class<? extends ConvertibleScreenStack> getStackType();
	}
	
	/**
	 * Converts a stack to another one.
	 * To be able to do this conversion, any two stacks must be aware of each other, so all existing stack implementations have to support at least this conversion.
	 */
	// StackType generic has been added to avoid attempt to cast return value to target class that implements this interface,
	// since we create instance of it in method itself so it must be possible
	@SuppressWarnings("unchecked")
	<StackType extends ConvertibleScreenStack> StackType convertTo(@NonNull Class<? extends StackType> stackClass) throws UnsupportedOperationException;
	/**
	 * Clears the stack.<br>
	 * After calling <code>clear()</code> the stack must be empty.
	 */
	void clear();
	/**
	 * Checks whether stack is empty.
	 * @return <code>true</code> if stack is empty, <code>false</code> otherwise
	 */
	boolean isEmpty();
	/**
	 * Returns {@link IScreenEnum screen enum} that is on a top of stack.<br>
	 * <code>peek()</code>, as a method of {@link java.util.Stack}, does not remove the screen enum from the stack, but it's not necessarily true for implementation of this interface.
	 * @return Screen enum on top of stack
	 */
	@Nullable IScreenEnum peek();
	/**
	 * Returns a sequence of {@link IScreenEnum screen enums} on stack until it encounters a non-interactive screen.<br>
	 * Non-interactive screens should not be shown to user and are removed from stack automatically when encountered
	 * @return Array of {@link IScreenEnum screen enums}
	 */
	@Nullable IScreenEnum[] peekAllInteractive();
	/**
	 * Removes from the stack the {@link IScreenEnum screen enum} at the top of the stack, and returns that enum as the value of this function.
	 * @return Popped screen enum
	 */
	@Nullable IScreenEnum pop();
	/**
	 * Pushes an {@link IScreenEnum item} onto the top of the stack.
	 * @param item Screen enum to add to stack
	 * @return Item itself
	 */
	@NonNull IScreenEnum push(@NonNull IScreenEnum item);
	/**
	 * Returns the 1-based position where an object is on this stack.
	 * If the object o occurs as an item in this stack, this method returns the distance from the top of the stack of the occurrence nearest the top of the stack (having index = 1); -1 otherwise.<br>
	 * <code>search()</code> allows operations on stack of any type (even of different types), thus accepts objects as arguments.
	 * It's up to implementation to do hypothetical conversion of object given as parameter to expected type.
	 * If this conversion (or whatever it may look like) fails (by throwing class cast exception, for example), method throws {@link UnsupportedOperationException}.
	 * @param item Object to lookup in stack
	 * @return Position as a 1-based value, or -1 if object was not found
	 * @throws UnsupportedOperationException when converting object of unexpected type
	 */
	int search(@NonNull Object item) throws UnsupportedOperationException;
	
	/**
	 * Saves state of stack (only style, not the contents).<br>
	 * State of the stack can be safely restored later using {@link #restoreState(ConvertibleScreenStackState)} method.
	 */
	ConvertibleScreenStackState saveState();
	/**
	 * Restores state of the stack previously saved via {@link #saveState()} method.
	 * @param state State to restore
	 * @return Result of operation: <code>true</code> if successful, <code>false</code> if parameter is invalid (type mismatch)
	 */
	boolean restoreState(@NonNull ConvertibleScreenStackState state);
}
