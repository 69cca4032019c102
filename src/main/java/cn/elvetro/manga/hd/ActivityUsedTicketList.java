package cn.elvetro.manga.hd;

import android.os.Bundle;

/**
 * The user's used tickets ("key_uid", "key_user_key"), fetched from the server into the ticket
 * database; opened from ActivityUserTicket.
 */
public class ActivityUsedTicketList extends BukaTranslucentActivity {
	private ViewUsedTicketList ticketList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_used_ticket);
		findViewById(R.id.used_ticket_back).setOnClickListener(new BackClickListener(this));
		ticketList = (ViewUsedTicketList) findViewById(R.id.used_ticket_list);
		ticketList.setFilter(getIntent().getIntExtra("key_uid", 0), getIntent().getStringExtra("key_user_key"));
		ticketList.initView(null);
		ticketList.reset();
	}

	@Override
	protected void onDestroy() {
		ticketList.onDestroy();
		super.onDestroy();
	}
}
