/*
 * One file of a block and its weight, as the parser's file rule makes it.
 */
package dalvario.client.audio;

/**
 * A file of a block and its weight.
 */
class FileDescr {

    protected String fileName;
    protected int prob;

    protected FileDescr (String fileName, int prob) {
        this.fileName = fileName;
        this.prob = prob;
    }
}
