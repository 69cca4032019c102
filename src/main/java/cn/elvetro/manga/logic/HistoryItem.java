package cn.elvetro.manga.logic;

public final class HistoryItem {
    public int mid;		//id
	public String mName;  	//书名        
    public int cid;  		//正在读的 有时间记录的 章节id 更新追番时 这里为0
    public String cName;  	//章节名称   更新追番时 这里为“”
    public int clipId;   	//截取id 有些书最新章节不存在了 
    public String logoUrl;	//封面缓存(http)
    public int cate; 		//b0: in read history; b16: in shelf
    public String extra; 	//扩展数据
    
    public String lastUpTime;  //最近更新的时间
    public int lastUpCid;  //最近更新的章节
    
    public String sortTime; //开始时间 更新追番才有效
    public boolean upFlag; // 是否有更新
    public String readTime;
    
    /**
     * Holds the mode in the upper 16 bits and flag bits in the low bits, as packed by
     * HistoryTable.
     */
    public int readMode;
    
	/**
	 * The table that produced this item.
	 */
	final HistoryTable owner;

	public HistoryItem(HistoryTable owner) {
		this.owner = owner;
	}
}
