package cn.elvetro.manga.cache;

final class LoadResult {
	 
	 /**
	  * source stays 0 when nothing was loaded. elapsedMs covers only the step that succeeded.
	  */
	 public long elapsedMs = 0;
	 /* from where to load index file
	  * 1 local file
	  * 2 ArchiveRegistry
	  * 3 Network
	  */
	 public int source = 0;
	 public PageIndex index = null;
	 
	 final IndexCache owner;
	 
	 LoadResult(IndexCache owner) {
		 this.owner = owner;
		 elapsedMs = 0;
	 	 source = 0;
	 	 index = null;
	 }
}
