// Stand-in for the keyboardvisibilityevent library's listener (the library is not served).
package net.yslibrary.android.keyboardvisibilityevent;

public interface KeyboardVisibilityEventListener
{
    void onVisibilityChanged(boolean isOpen);
}
