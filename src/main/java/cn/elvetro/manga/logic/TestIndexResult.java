/*
 * Carries the outcome of NetworkChecker.fetchTestIndex. status starts at 2 and is set to 0 on
 * success or 1 for bad JSON; the test ids and image are filled in only on success.
 */
package cn.elvetro.manga.logic;

public final class TestIndexResult
{
    final NetworkChecker owner;
    public int status;
    public int testMid;
    public int testCid;
    public String testImg;
    
    public TestIndexResult(final NetworkChecker owner) {
        this.owner = owner;
        this.status = 2;
        this.testMid = 0;
        this.testCid = 0;
        this.testImg = "";
    }
}
