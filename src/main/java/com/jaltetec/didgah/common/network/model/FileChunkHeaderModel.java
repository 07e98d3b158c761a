/*
 * Describes one part of a chunked upload: its part number and size, both file names and whether it
 * ends the file.
 */
package com.jaltetec.didgah.common.network.model;

/**
 * Sent as the ChunkDetails header of each part of a chunked upload.
 */
public class FileChunkHeaderModel {

    public String RandomFileName;
    public String RealFileName;
    public int ChunkSize;
    public int Part;
    public boolean IsLastChunk;
}
