package cn.elvetro.manga.logic;

/**
 * A button of a ticket in the ticket screen's list: action 1 asks for its details, 2 to share it.
 */
public interface TicketActionListener {
	void onTicketAction(int position, int action);
}
