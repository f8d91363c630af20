package ae.norvarix.erpmobile.presentation.main.dashboard.messenger.rooms

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.model.ConversationRoom

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * One row per room; tapping a row hands its room to the listener. The rows are read from the list
 * given to setDataset, so a notify call must follow it.
 */
class RoomsAdapter(
    private val listener: OnRoomClickListener
) : RecyclerView.Adapter<RoomsAdapter.MyViewHolder>() {

    private var mRooms: ArrayList<ConversationRoom> = ArrayList()

    private val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH)

    fun setDataset(rooms: ArrayList<ConversationRoom>) {
        mRooms = rooms
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_conversation_room, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val room = mRooms[position]
        holder.tvRoomName.text = room.name
        holder.tvLastMessage.text = room.lastMessage
        // Rooms with unread messages show their last message in bold.
        holder.tvLastMessage.setTypeface(null, if (room.unreadMessagesCount > 0) Typeface.BOLD else Typeface.NORMAL)
        holder.tvDate.text = sdf.format(room.date)
        // Invisible rather than gone, so the names stay aligned.
        holder.vOnlineIndicator.visibility = if (room.isOnline) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            listener.onRoomClicked(room)
        }
    }

    override fun getItemCount(): Int {
        return mRooms.size
    }

    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val tvRoomName: TextView = v.findViewById(R.id.tvRoomName)
        val tvLastMessage: TextView = v.findViewById(R.id.tvLastMessage)
        val tvDate: TextView = v.findViewById(R.id.tvDate)
        val vOnlineIndicator: View = v.findViewById(R.id.vOnlineIndicator)
    }

    interface OnRoomClickListener {
        fun onRoomClicked(room: ConversationRoom)
    }
}
