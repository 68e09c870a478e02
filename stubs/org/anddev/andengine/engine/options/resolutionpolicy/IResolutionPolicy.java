// Stand-in for AndEngine's IResolutionPolicy: how the render surface is sized; only kept.
package org.anddev.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
