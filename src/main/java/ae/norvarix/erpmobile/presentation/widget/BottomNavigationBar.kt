/*
 * Lays out navigation items in a table row and makes radio-style items mutually exclusive. Each
 * BottomNavigationBarItem that is added gets registered in a map by its id. Radio items get the
 * shared check listener, and plain items report their clicks directly as selections. When a radio
 * item reports a change, every other registered item is told to uncheck, and the chosen id goes to
 * the OnSelectionChangeListener.
 */
package ae.norvarix.erpmobile.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TableRow

import java.util.HashMap

class BottomNavigationBar : TableRow {
	private var mOnSelectionChangeListener: OnSelectionChangeListener? = null
	private var mChildOnCheckedChangeListener: RadioCheckable.OnCheckedChangeListener? = null
	/**
	 * Stays at -1 until a radio item reports a change.
	 */
	private var mCheckedId = -1
	private val mChildViewsMap = HashMap<Int, View>()

	constructor(context: Context) : super(context) {
		init()
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		init()
	}

	private fun init() {
		mChildOnCheckedChangeListener = object : RadioCheckable.OnCheckedChangeListener {
			override fun onCheckedChanged(radioView: View, isChecked: Boolean) {
				mCheckedId = radioView.id
				// Set the status of all other children to unchecked
				for (child in mChildViewsMap.values) {
					if (child.id != mCheckedId) {
						(child as RadioCheckable).setChecked(false, true)
					}
				}
				mOnSelectionChangeListener?.onSelectionChanged(mCheckedId)
			}
		}
	}

	override fun onViewAdded(child: View) {
		super.onViewAdded(child)

		if (child is BottomNavigationBarItem) {
			val item = child
			var id = item.id
			// A generated id gives items created in code a unique map key and a value to report to
			// the listener.
			if (id == View.NO_ID) {
				id = View.generateViewId()
				item.id = id
			}
			if (item.isRadioButton) {
				// This is non-null because both constructors run init before any child can be
				// added.
				item.addOnCheckChangeListener(mChildOnCheckedChangeListener!!)
			} else {
				item.setOnClickListener {
					mOnSelectionChangeListener?.onSelectionChanged(item.id)
				}
			}
			mChildViewsMap[id] = child
		}
	}

	override fun onViewRemoved(child: View) {
		if (child is BottomNavigationBarItem) {
			val item = child
			if (item.isRadioButton) {
				// Detaching the shared listener stops a removed item from unchecking the remaining
				// ones.
				item.removeOnCheckChangeListener(mChildOnCheckedChangeListener!!)
			}
			mChildViewsMap.remove(item.id)
		}
		super.onViewRemoved(child)
	}

	fun setOnSelectionChangeListener(onSelectionChangeListener: OnSelectionChangeListener) {
		mOnSelectionChangeListener = onSelectionChangeListener
	}

	fun setSelectedViewById(viewId: Int) {
		var view = mChildViewsMap[viewId]
		if (view == null) {
			// Views not registered as direct items are looked up, and cached only when
			// RadioCheckable. Other views are ignored.
			view = findViewById(viewId)
			if (view is RadioCheckable) {
				mChildViewsMap[viewId] = view
			}
		}
		if (view is RadioCheckable) {
			view.setChecked(true)
		}
	}

	interface OnSelectionChangeListener {
		fun onSelectionChanged(checkedId: Int)
	}
}
