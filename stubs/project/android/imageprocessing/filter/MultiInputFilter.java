/*
 * Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which Maven Central does not
 * serve: an OpenGL ES 2.0 filter graph (inputs -> filters -> outputs) drawn on a GLSurfaceView.
 * Only the members the app calls; written from those callers.
 */
package project.android.imageprocessing.filter;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * A filter with several inputs: the source registered first gives u_Texture0 and the output size,
 * the others u_Texture1, u_Texture2, ...; it draws once every input has delivered a texture.
 */
public class MultiInputFilter extends BasicFilter {
    protected final int numOfInputs;
    protected int[] texture;
    protected int[] textureHandle;
    protected final List<GLTextureOutputRenderer> texturesReceived = new ArrayList<>();
    protected final List<GLTextureOutputRenderer> filterLocations = new ArrayList<>();

    public MultiInputFilter(int numOfInputs) {
        this.numOfInputs = numOfInputs;
        texture = new int[Math.max(0, numOfInputs - 1)];
        textureHandle = new int[Math.max(0, numOfInputs - 1)];
    }

    public void registerFilterLocation(GLTextureOutputRenderer filter) {
        if (!filterLocations.contains(filter)) {
            filterLocations.add(filter);
        }
    }

    public void registerFilterLocation(GLTextureOutputRenderer filter, int location) {
        filterLocations.remove(filter);
        while (filterLocations.size() < location) {
            filterLocations.add(null);
        }
        filterLocations.add(location, filter);
    }

    public void clearRegisteredFilterLocations() {
        filterLocations.clear();
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        for (int i = 0; i < textureHandle.length; i++) {
            textureHandle[i] = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTUREBASE + (i + 1));
        }
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        for (int i = 0; i < texture.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[i]);
            GLES20.glUniform1i(textureHandle[i], i + 1);
        }
    }

    @Override
    public synchronized void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        if (newData) {
            markAsDirty();
        }
        int pos = filterLocations.indexOf(source);
        if (pos <= 0) {
            texture_in = texture;
            setWidth(source.getWidth());
            setHeight(source.getHeight());
        } else if (pos - 1 < this.texture.length) {
            this.texture[pos - 1] = texture;
        }
        if (!texturesReceived.contains(source)) {
            texturesReceived.add(source);
        }
        if (texturesReceived.size() >= numOfInputs) {
            onDrawFrame();
            texturesReceived.clear();
        }
    }
}
