// Distance-field text with optional outline and glow (uniforms set by Label.OutlineSettings and
// Label.GlowSettings). The glyph edge is at distance 0.5.
#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
uniform int u_outlineEnabled;
uniform vec4 u_outlineColor;
uniform float u_outlineMin;
uniform float u_outlineMax;
uniform int u_glowEnabled;
uniform vec2 u_glowOffset;
uniform vec4 u_glowColor;
varying vec4 v_color;
varying vec2 v_texCoords;

const float smoothing = 0.0625;

void main() {
	float dist = texture2D(u_texture, v_texCoords).a;
	float fill = smoothstep(0.5 - smoothing, 0.5 + smoothing, dist);
	vec4 color = vec4(v_color.rgb, v_color.a * fill);
	if (u_outlineEnabled > 0) {
		// the outline covers the distances from u_outlineMin up to the glyph edge, fading in up to u_outlineMax
		float outline = smoothstep(u_outlineMin, u_outlineMax, dist) * u_outlineColor.a * v_color.a;
		color = vec4(mix(u_outlineColor.rgb, v_color.rgb, fill), max(color.a, outline));
	}
	if (u_glowEnabled > 0) {
		// a soft copy of the glyph, shifted by u_glowOffset, drawn behind it
		float shifted = texture2D(u_texture, v_texCoords + u_glowOffset).a;
		float glow = smoothstep(0.5 - 3.0 * smoothing, 0.5 + smoothing, shifted) * u_glowColor.a * v_color.a;
		color = vec4(mix(u_glowColor.rgb, color.rgb, color.a), color.a + glow * (1.0 - color.a));
	}
	gl_FragColor = color;
}
