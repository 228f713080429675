// Stand-in for androidx.fragment's FragmentActivity (outside code): a plain activity.
package androidx.fragment.app

open class E_2 : android.app.Activity()
