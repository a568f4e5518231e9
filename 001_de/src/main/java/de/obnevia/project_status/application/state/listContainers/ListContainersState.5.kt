package de.obnevia.project_status.application.state.listContainers

import androidx.compose.foundation.background
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.obnevia.project_status.application.model.DockerContainer
import de.obnevia.project_status.application.state.StateInterface

/**
 * Every field has a default, so ListContainersState() means not loading, no container list and no
 * error.
 */
data class ListContainersState(
		val loading: Boolean = false,
		val containers: List<DockerContainer>? = null,
		val errorMessage: String? = null,
) : StateInterface {
	// Draws one container; the expanded form lays out all details in flow rows.
	@OptIn(ExperimentalLayoutApi::class)
	@Composable
	private fun ContainerRow(
			interactionSource: MutableInteractionSource,
			isHovered: State<Boolean>,
			expanded: MutableState<Boolean>,
			container: DockerContainer,
	) {
		// Background comes before padding, so the hover colour fills the padded area as well.
		// Reading isHovered.value here recomposes the row whenever hover changes.
		Column(
				modifier = Modifier
						.background(if (isHovered.value) Color.LightGray else Color.White)
						.hoverable(interactionSource = interactionSource)
						.padding(10.dp)
						.fillMaxWidth(1f),

				) {
			// Only reads expanded. Nothing here toggles it, so the caller must flip it to switch
			// views.
			if (expanded.value) {
				FlowRow(
						modifier = Modifier.padding(end = 8.dp),
						horizontalArrangement = Arrangement.spacedBy(10.dp),
						verticalArrangement = Arrangement.spacedBy(2.dp),
						content = {
							Text(
									"${container.names}",
									color = Color.Black,
									fontWeight = FontWeight.ExtraBold
							)
							Text(" (${container.state})")
							Text("Status: ${container.status}")
							Text("Running for: ${container.runningFor}")
						})
				FlowRow(
						modifier = Modifier.padding(end = 8.dp),
						horizontalArrangement = Arrangement.spacedBy(10.dp),
						verticalArrangement = Arrangement.spacedBy(2.dp),
						content = {
							Text("Image: ${container.image}")
							Text("ID: ${container.ID}")
							Text("created: ${container.createdAt}")
						}
				)
				FlowRow(
						modifier = Modifier.padding(end = 8.dp),
						horizontalArrangement = Arrangement.spacedBy(10.dp),
						verticalArrangement = Arrangement.spacedBy(2.dp),
						content = {
							Text("IP: ${container.IP}")
							Text("Ports: ${container.ports}")
							Text("Networks: ${container.networks}")
						}
				)
				// These sit outside any FlowRow, so each takes its own full-width line.
				Text("Command: ${container.command}")
				Text("Mounts: ${container.mounts}")
				Text("LocalVolumes: ${container.localVolumes}")

			} else {
				FlowRow(
						modifier = Modifier.padding(end = 8.dp),
						horizontalArrangement = Arrangement.spacedBy(10.dp),
						verticalArrangement = Arrangement.spacedBy(2.dp),
						content = {
							container.apply {
								Text(names)
								Text("($state)")
								// A null status shows as an empty text here. The expanded view
								// inserts status into a template, where a null prints as "null".
								Text(status ?: "")
							}
						})
			}
		}
	}

}
