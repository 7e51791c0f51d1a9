/*
 * Declares an empty package-private class with no members.
 */
package dalvario.client.audio;

class AudioStub {}
